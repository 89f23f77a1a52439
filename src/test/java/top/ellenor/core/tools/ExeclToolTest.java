package top.ellenor.core.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jxl.write.Label;

class ExeclToolTest {

	@Test // X1: header row and a cell, written to a file and in memory, read back both ways
	void writeAndRead(@TempDir Path dir) throws Exception {
		File file = dir.resolve("file.xls").toFile();
		ExeclTool onFile = new ExeclTool(file);
		onFile.setTitleRow(new String[] { "id", "name" });
		onFile.setWritableSheet().addCell(new Label(1, 1, "ann", onFile.F_td()));
		assertSame(file, onFile.getWritableSheetFile());
		// Cell (0,1) was never written, so it reads back as "".
		assertArrayEquals(new String[][] { { "id", "name" }, { "", "ann" } }, ExeclTool.readSheet(ExeclTool.getSheet(file)));

		ExeclTool inMemory = new ExeclTool();
		// One width for two titles must still be accepted.
		inMemory.setTitleRow(new String[] { "id", "name" }, new int[] { 5 });
		inMemory.setWritableSheet().addCell(new jxl.write.Number(0, 1, 7, inMemory.F_num()));
		File copy = inMemory.getWritableSheetFile(dir.resolve("memory.xls").toFile());
		// F_num shows the number with two decimals, so 7 reads back as "7.00".
		assertArrayEquals(new String[][] { { "id", "name" }, { "7.00", "" } }, new ExeclRead(copy).getArrayData());
	}

	@Test // X1: main writes its fixed path; the test makes that folder when missing and removes what it made
	void main() throws Exception {
		File xls = new File("/home/user/Downloads/1.xls");
		File top = xls.getParentFile();
		// Climb to the highest missing folder, so the cleanup removes every folder that mkdirs
		// creates.
		while (!top.getParentFile().exists())
			top = top.getParentFile();
		// mkdirs returns false when the folder already exists, and then nothing is deleted.
		boolean made = xls.getParentFile().mkdirs();
		try {
			ExeclTool.main(new String[0]);
			String[][] rows = ExeclTool.readSheet(ExeclTool.getSheet(xls));
			assertEquals(3, rows.length);
			// Column 16 of the header row.
			assertEquals("客户经理", rows[0][16]);
			assertArrayEquals(new String[] { "2", "2.00", "a" }, new String[] { rows[2][0], rows[2][1], rows[2][2] });
		} finally {
			if (made)
				FileUtils.deleteDirectory(top);
		}
	}
}
