/*
 * Builds a one-sheet Excel workbook with jxl, either in memory (no-argument constructor) or
 * directly in a file (file constructors). It also offers lazily created cell formats for headers,
 * body text, numbers, dates and percentages. Callers write header cells with setTitleRow, add
 * further cells to the sheet from setWritableSheet, then finish with getWritableSheetIn or
 * getWritableSheetFile. These finishing methods write and close the workbook, so they come last.
 * Static helpers read an existing file's sheet back into a String array.
 */
package top.ellenor.core.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.read.biff.BiffException;
import jxl.write.DateFormat;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExeclTool {

    private File file = null;
    private Workbook  workBook = null;
    private WritableWorkbook book = null;
    private WritableSheet sheet = null;
    /**
     * true for the in-memory workbook backed by os, false for a file-backed one. Each finishing
     * method returns null when called in the other mode.
     */
    private boolean type = false;
    private ByteArrayOutputStream os = null;

    // 样式
    private WritableCellFormat Format_th;   //表头样式
    private WritableCellFormat Format_td;   //表格内容样式
    private WritableCellFormat Format_date; //日期样式
    private WritableCellFormat Format_num;  //数字样式
    private WritableCellFormat Format_percent; //百分比样式
    private WritableFont BlodFont;  //字体(粗体)

    public ExeclTool() throws RowsExceededException, IOException {
        this.type = true;
        IO_init();
    }

    public ExeclTool(File file) throws RowsExceededException, BiffException, IOException {
        this.type = false;
        this.file = file;
        init();
    }
    
    public ExeclTool(File file, File fileTemplate) throws RowsExceededException, BiffException, IOException {
        this.type = false;
        this.file = file;
        init();
    }

    /**
     * Creates the workbook at file with a first sheet, a default column width of 12, and the first
     * row's height set to 450 for the header row.
     */
    public void init() throws BiffException, IOException, RowsExceededException {
        book = Workbook.createWorkbook(file);
        sheet = book.createSheet("第一页", 0);
        sheet.getSettings().setDefaultColumnWidth(12);
        sheet.setRowView(0, 450);
    }

    /**
     * Same sheet setup as init, but the workbook bytes collect in os, so getWritableSheetIn can
     * read them after writing.
     */
    public void IO_init() throws IOException, RowsExceededException {
        os = new ByteArrayOutputStream();
        book = Workbook.createWorkbook(os);
        sheet = book.createSheet("Sheet1", 0);
        sheet.getSettings().setDefaultColumnWidth(12);
        sheet.setRowView(0, 450);
    }

    public WritableSheet setWritableSheet() {
        return sheet;
    }

    /**
     * 设置标题行
     */
    public void setTitleRow(String[] column, int row) throws RowsExceededException, WriteException {
        // Writes one header cell per name, from column 0 across the given row, all with the shared
        // header format. When Check.isValid rejects column, nothing is written.
        if (Check.isValid(column)) {
            for (int i = 0; i < column.length; i++) {
                sheet.addCell(new Label(i, row, column[i], F_th()));
            }
        }
    }

    public void setTitleRow(String[] column) throws RowsExceededException, WriteException {
        setTitleRow(column, 0);
    }

    public void setTitleRow(String[] column, int[] width) throws RowsExceededException, WriteException{
        if (Check.isValid(column)) {
            for (int i = 0; i < column.length; i++) {
                sheet.addCell(new Label(i, 0, column[i], F_th()));
                // A width applies only to columns that have an entry in width. With three names
                // and width {20}, only column 0 is resized, and the others keep the default of 12.
                if (width != null && width.length > 0 && width.length > i){
                    sheet.setColumnView(i, width[i]);
                }
            }
        }
    }

    /**
     * Writes and closes the in-memory workbook, then returns a stream over the bytes collected in
     * os.
     */
    public ByteArrayInputStream getWritableSheetIn() throws IOException, WriteException {
        if (type) {
            book.write();
            book.close();

            return new ByteArrayInputStream(os.toByteArray());
        } else {
            return null;
        }
    }

    /**
     * 获取文件
     */
    public File getWritableSheetFile() throws IOException, WriteException {
        // Writes and closes the file-backed workbook, then returns the file that now holds it.
        if (!type) {
            book.write();
            book.close();
            return file;
        } else {
            return null;
        }
    }
    
    /**
     * Copies the in-memory workbook into newFile one byte at a time. It goes through
     * getWritableSheetIn, so it also writes and closes the workbook.
     */
    public File getWritableSheetFile(File newFile) throws WriteException, IOException {
        if (type) {
            ByteArrayInputStream is = getWritableSheetIn();
            FileOutputStream out = new FileOutputStream(newFile);
            int b = 0;

            while ((b = is.read()) != -1) {
                out.write(b);
            }
            out.close();
            is.reset();
            
            return newFile;
        } else {
            return null;
        }
    }

    /**
     * Created on the first call and then reused, so every header cell shares one format object.
     * The bold 9-point Arial font is kept in its own field.
     */
    public WritableCellFormat F_th() throws WriteException {
        if (Format_th == null) {
            if (BlodFont == null) {
                BlodFont = new WritableFont(WritableFont.ARIAL, 9, WritableFont.BOLD);
            }
            Format_th = new WritableCellFormat();
            Format_th.setBorder(Border.ALL, BorderLineStyle.THIN); //边框
            Format_th.setWrap(true);
            Format_th.setAlignment(Alignment.CENTRE);
            Format_th.setVerticalAlignment(VerticalAlignment.CENTRE);

            Format_th.setFont(BlodFont);
        }
        return Format_th;

    }

    /**
     * Body cells get thin borders on all sides and are aligned to the top.
     */
    public WritableCellFormat F_td() throws WriteException {
        if (Format_td == null) {
            Format_td = new WritableCellFormat();
            Format_td.setBorder(Border.ALL, BorderLineStyle.THIN);
            Format_td.setVerticalAlignment(VerticalAlignment.TOP);
        }
        return Format_td;
    }

    public WritableCellFormat F_num() throws WriteException {
        if (Format_num == null) {
            // Shows thousands separators and two decimals, so 1234.5 appears as 1,234.50.
            Format_num = new WritableCellFormat(new NumberFormat("#,###,###,###,##0.00"));
            Format_num.setBorder(Border.ALL, BorderLineStyle.THIN);

        }
        return Format_num;
    }

    public WritableCellFormat F_date() throws WriteException {
        if (Format_date == null) {
            // Dates appear as year-month-day, with a four-digit year and two-digit month and day.
            Format_date = new WritableCellFormat(new DateFormat("yyyy-MM-dd"));
            Format_date.setBorder(Border.ALL, BorderLineStyle.THIN);
        }
        return Format_date;
    }
    
    public WritableCellFormat F_percent() throws WriteException {
        if (Format_percent == null) {
            // Uses jxl's built-in floating percentage format, with a thin border like the other
            // cell formats.
            Format_percent = new WritableCellFormat(NumberFormats.PERCENT_FLOAT); // 设置数字的输出格式
            Format_percent.setBorder(Border.ALL, BorderLineStyle.THIN);
        }
        return Format_percent;
    }

    /**
     * 获取SHEET
     */
    public static Sheet getSheet(File ExeclToolfile, int sheetNo) throws BiffException, IOException{
        Workbook workbook = Workbook.getWorkbook(ExeclToolfile);
        return workbook.getSheet(sheetNo);
    }

    /**
     * 获取SHEET
     */
    public static Sheet getSheet(File ExeclToolfile) throws BiffException, IOException {
        return getSheet(ExeclToolfile, 0);
    }

    /**
     * 读取SHEET
     */
    public static String[][] readSheet(Sheet sheet){
        // Copies every cell's text into [row][column], turning null contents into empty strings.
        // getCell takes the column first.
        String[][] str = null;
        int rows = sheet.getRows();
        int columns = sheet.getColumns();
        str = new String[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                Cell cell = sheet.getCell(j, i);
                str[i][j] = cell.getContents() == null ? "" : cell.getContents();
            }
        }
        
        return str;
    }

	/**
	 * Demo: writes a header row and two data rows into a file, finishes it, then reads it back and
	 * prints each row to standard error.
	 */
	public static void main(String[] args)
			throws BiffException, IOException, WriteException {
	    File fileNameAndPath = new File("/home/user/Downloads/1.xls");
		ExeclTool execl = new ExeclTool(fileNameAndPath);
		String[] column = new String[] { "序号", "客户名称", "简称", "往来类别", "客户性质", "行业分类",
				"所属地区", "经营范围", "联系方式", "客户地址", "邮编", "传真", "开户行及帐户", "税号", "网址",
				"客户简介", "客户经理" };
		execl.setTitleRow(column);
		List<Map<String, String>> cList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("a", "a");
		map.put("b", "b");
		cList.add(map);
        cList.add(map);
		WritableSheet sheet = execl.setWritableSheet();
		// Each data row sits one below the header. Column 0 holds the sequence number as text,
		// column 1 the same number as a Number cell, and column 2 the map's "a" value.
		for (int i = 0; i < cList.size(); i++) {
			sheet.addCell(new Label(0, i + 1, String.valueOf(i + 1),
					new ExeclTool().F_td()));
			sheet.addCell(new jxl.write.Number(1, i + 1, i + 1.0,
					new ExeclTool().F_num()));
			sheet.addCell(new Label(2, i + 1, cList.get(i).get("a").toString(),
					new ExeclTool().F_td()));
		}
        // Must run before the file is read back, since it writes and closes the workbook.
        execl.getWritableSheetFile();
		
        Sheet rsheet = getSheet(fileNameAndPath);
        String[][] str = readSheet(rsheet);
        for (int i = 0; i < str.length; i++) {
            for (int j = 0; j < str[i].length; j++) {
                System.err.print(str[i][j]+" | ");
            }
            System.err.println();
        }
	}
}
