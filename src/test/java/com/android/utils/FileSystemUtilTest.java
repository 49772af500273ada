/*
 * Checks that FileSystemUtil.moveFilesTo reports failure when some entries cannot be moved. It
 * must still move what it can, and leave in place what it could not move.
 */
package com.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void moveKeepsWhatItCouldNotMove() throws Exception {
		File src = tmp.newFolder("src");
		File dest = tmp.newFolder("dest");
		assertTrue(new File(src, "a.txt").createNewFile());
		assertTrue(new File(src, "sub").mkdir() && new File(src, "sub/b.txt").createNewFile());
		// A plain file c in the source meets a directory of the same name in the destination, so
		// that entry cannot be moved over it.
		assertTrue(new File(src, "c").createNewFile() && new File(dest, "c").mkdir());

		// The false result reflects the failed entries, yet a.txt must still arrive and leave src.
		assertFalse(FileSystemUtil.moveFilesTo(src, dest));
		assertTrue(new File(dest, "a.txt").exists() && !new File(src, "a.txt").exists());
		assertTrue(new File(src, "sub/b.txt").exists());
		assertTrue(new File(src, "c").isFile());
	}
}
