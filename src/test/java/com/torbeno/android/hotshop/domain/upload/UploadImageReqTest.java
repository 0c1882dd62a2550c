/*
 * Checks that UploadImageReq.prepare builds a multipart body holding only files that exist and
 * have bytes, each with a content type taken from its extension, and that it returns false when no
 * file qualifies. The body is written out through getEntity and searched as text.
 */
package com.torbeno.android.hotshop.domain.upload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UploadImageReqTest {

	@Rule
	public TemporaryFolder mDir = new TemporaryFolder();

	@Test
	public void prepareAttachesOnlyExistingNonEmptyFilesWithTheirTypes() throws Exception {
		// a.jpg gets three bytes so it is the only usable file. empty.png has zero bytes,
		// missing.png is never created, and " " names no file.
		File jpg = mDir.newFile("a.jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		UploadImageReq req = new UploadImageReq();
		req.setFile(jpg.getPath());
		req.setFile(mDir.newFile("empty.png").getPath());
		req.setFile(new File(mDir.getRoot(), "missing.png").getPath());
		req.setFile(" ");

		assertTrue(req.prepare());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		req.getEntity(new AustriaAsynchResponseHandler(null)).writeTo(body);
		// ISO-8859-1 maps every byte to one char, so the binary parts cannot break the conversion
		// of the body to text.
		String s = body.toString("ISO-8859-1");
		assertTrue(s, s.contains("name=\"belong\"") && s.contains("PRODUCT"));
		assertTrue(s, s.contains("name=\"file[0]\"; filename=\"a.jpg\"") && s.contains("Content-Type: image/jpeg"));
		// Skipped files take no index, so only file[0] appears, holding a.jpg.
		assertFalse(s, s.contains("file[1]") || s.contains("file[2]") || s.contains("file[3]"));
	}

	@Test
	public void prepareWithoutUsableFileReturnsFalse() throws Exception {
		UploadImageReq req = new UploadImageReq();
		req.setFile(mDir.newFile("empty.jpg").getPath());
		req.setFile(new File(mDir.getRoot(), "missing.jpg").getPath());
		assertFalse(req.prepare());
	}
}
