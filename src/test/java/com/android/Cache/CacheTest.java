/*
 * Robolectric tests that reopen the index files HttpCache and PicturesCache write into a temporary
 * folder.
 */
package com.android.Cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void httpCacheTakesANewValidityAndStartsAfreshOverACorruptIndex() throws Exception {
		String index = tmp.getRoot() + "/cache.xml";
		// The index is cut off mid-element, so HttpCache has to open anyway. The key is then set
		// twice, and the test expects the later validity of 60000 to win.
		Files.write(new File(index).toPath(), "<Content><list><path>".getBytes(StandardCharsets.UTF_8));
		HttpCache cache = new HttpCache(index, 1000);
		cache.setCacheFileString("list", "/a.xml", 1000);
		cache.setCacheFileString("list", "/a.xml", 60000);
		cache.commit();
		assertEquals(60000, new HttpCache(index, 1000).getCacheDetail("list").lEffectiveTime);
	}

	@Test
	public void picturesIndexIsWrittenAtEachSave() throws Exception {
		String index = tmp.getRoot() + "/index/pic.xml";
		String dir = tmp.getRoot() + "/pic/";
		PicturesCache pc = new PicturesCache(index, dir, 300, 20);
		pc.addPictureCacheDetail("1.png");
		pc.save();
		// A second PicturesCache on the same index finds the entry, so save wrote it to disk,
		// including the index folder that did not exist before.
		assertTrue(new PicturesCache(index, dir, 300, 20).hasPictureCache("1.png"));
	}
}
