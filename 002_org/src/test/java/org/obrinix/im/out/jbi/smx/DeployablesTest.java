package org.obrinix.im.out.jbi.smx;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DeployablesTest {

	private static Path project;

	private static Path sa;

	@BeforeAll
	static void generate() throws Exception {
		project = Generation.generate("shop.im");
		sa = project.resolve("Deployables/Order_v_1.0-sa");
	}

	@Test
	void smoke() throws Exception {
		java.nio.file.Files.walk(project).forEach(System.out::println);
		System.out.println(Generation.read(sa.resolve("Order_v_1.0-bean/xbean.xml")));
	}
}
