/*
 * Checks that AutoGenerateApiConstant, started in a working folder, writes ApiUrlConfig.java from
 * that folder's resources/customer-api.xml. run starts the tool as its own java process on the
 * test's classpath, with the temporary folder as working directory and stderr merged into stdout.
 * The test builds the folder layout and XML, runs the tool, then checks the generated source text.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainApiConstantToolTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs the tool's main in its own JVM, as a developer does, with the working folder given. */
	private String run(File dir) throws Exception {
		// The java binary of the JVM running this test.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), AutoGenerateApiConstant.class.getName())
				.directory(dir).redirectErrorStream(true).start();
		// Output is read fully before waitFor, so the child cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The tool's output is the assertion message, so a nonzero exit shows what it printed.
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	/** M32: the API constants class is written from resources/customer-api.xml of the working folder. */
	@Test
	public void M32_generatesApiConstantsFromTheXml() throws Exception {
		File dir = folder.getRoot();
		new File(dir, "resources").mkdirs();
		File out = new File(dir, "src/main/java/com/gartetec/network");
		// Created beforehand, so the test does not rely on the tool making it.
		out.mkdirs();
		Files.write(new File(dir, "resources/customer-api.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>"
				+ "<current_dev_mode>out</current_dev_mode><dev_modes>"
				+ "<local_mode><url>http://127.0.0.1/api.php</url><image_url>http://127.0.0.1/</image_url><shop_image_url>http://127.0.0.1/shop/</shop_image_url></local_mode>"
				+ "<out_mode><url>http://www.backend.example/mobilecode.php</url><image_url>http://img.example/</image_url><shop_image_url>http://shop.example/</shop_image_url></out_mode>"
				+ "</dev_modes><apis>"
				+ "<api><name>user_info</name><url>?m=user&amp;a=info</url><describe>user info</describe></api>"
				+ "<api><name>no_url</name><url></url><describe>skipped</describe></api>"
				+ "</apis></config>").getBytes(StandardCharsets.UTF_8));

		run(dir);
		String java = new String(Files.readAllBytes(new File(out, "ApiUrlConfig.java").toPath()), StandardCharsets.UTF_8);
		assertTrue(java.startsWith("package com.gartetec.network;"));
		assertTrue(java.contains("public static final String CURRENT_DEV_MODE_URL=\"http://www.backend.example/mobilecode.php\";"));
		assertTrue(java.contains("public static final String SHOP_IMAGE_URL=\"http://shop.example/\";"));
		assertTrue(java.contains("public static final String USER_INFO = \"http://www.backend.example/mobilecode.php?m=user&a=info\";"));
		// An api whose url is empty gets no constant.
		assertFalse(java.contains("NO_URL"));
		assertTrue(java.trim().endsWith("}"));
	}
}
