/*
 * Opens an Excel workbook file with the jxl library as soon as it is constructed, then returns
 * sheets by index or name, or copies one sheet's cell texts into a String array. A read error in
 * the constructor is only printed, which leaves rwb null, so every later call then throws
 * NullPointerException.
 */
package top.ellenor.core.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class ExeclRead {
	private File filePath;
	private List list = new ArrayList();
	private Workbook rwb = null;

	/**
	 * Size of the sheet last passed to getArrayData, set through setwh before the array is
	 * allocated.
	 */
	private int rsColumns = 0;
	private int rsRows = 0;
	
	public ExeclRead(File filePath) {
		this.filePath = filePath;
		try {
			readExcel();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (BiffException e) {
			e.printStackTrace();
		}
	}
	
	private void readExcel() throws IOException, BiffException {
		InputStream stream = new FileInputStream(filePath);
		rwb = Workbook.getWorkbook(stream);
	}
	
	private void setwh(Sheet sheet) {
		rsColumns = sheet.getColumns();
		rsRows = sheet.getRows();
	}

	public Sheet getSheet(int i) {
		return rwb.getSheet(i); 
	}
	
	public Sheet getSheet(String sheetName) {
		return rwb.getSheet(sheetName); 
	}
	
	public String[] getSheetNames() {
		return rwb.getSheetNames();
	}
	
	public int getSheetLength() {
		// Counts sheets through getSheetNames.
		return getSheetNames().length; 
	}
	
	public Sheet getDefaultSheet() {
		return getSheet(0);
	}
	
	public String[][] getArrayData() {
		return getArrayData(getDefaultSheet());
	}
	
	public String[][] getArrayData(Sheet sheet) {
		setwh(sheet);
		// Indexed as [row][column], while jxl's getCell takes the column first, hence getCell(j,
		// i) below.
		String[][] arr = new String[rsRows][rsColumns];
		for (int i = 0; i < rsRows; i++) {
			for (int j = 0; j < rsColumns; j++) {
				Cell cell = sheet.getCell(j, i);
				arr[i][j] = cell.getContents();
			}

		}
		return arr;
	}
	
	public static void main(String[] args) throws BiffException, IOException {
	    
	}
}
