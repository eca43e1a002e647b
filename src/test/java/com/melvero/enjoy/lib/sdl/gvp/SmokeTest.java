package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.GvpCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SmokeTest extends GvpCase {
	@Test
	public void loginAndMovie() {
		login();
		assertNotNull(service.getUser());
		assertEquals("The Long Harbour", service.getMovie("1001").getName());
		assertNotNull(service.getNavigationTree());
	}
}
