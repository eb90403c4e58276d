package com.alvevo.pride.client;

import com.alvevo.pride.Finger;

/**
 * Colour palette and the cycling rainbow made from the finger glow colours.
 */
final class Iris {

	private Iris() {}

	static final int SILVER = 0xC9D1DE;

	static final int HAIR = 0x3A2348;

	static final int COAT = 0x141218;

	static final int GREY = 0x8D93A0;

	private static final int[] ORDER = {
		Finger.SCARLET.glow, Finger.AMBER.glow, Finger.JADE.glow, Finger.AZURE.glow, Finger.AMETHYST.glow
	};

	/** Cycles smoothly through all colours every 100 ticks, shifted by the given offset. */
	static int at(float t, float offset) {
		// Java's % keeps the sign, so a negative u is wrapped into [0, 1). For example, t = 250
		// and offset 0 give u = 0.5 and x = 2.5, halfway between JADE and AZURE.
		float u = (t / 100 + offset) % 1, x = (u < 0 ? u + 1 : u) * ORDER.length;
		int i = (int) x; 
		float f = x - i; 
		// Smoothstep eases each blend in and out.
		f = f * f * (3 - 2 * f);
		// The second index wraps, so the last colour blends back into the first.
		return lerp(ORDER[i % ORDER.length], ORDER[(i + 1) % ORDER.length], f);
	}

	/** Blends from silver toward the cycling colour by the given amount. */
	static int silvered(float t, float offset, float amount) {
		return lerp(SILVER, at(t, offset), amount);
	}

	/**
	 * Blends each 0xRRGGBB channel separately. Any alpha byte is dropped, and f outside 0..1 can
	 * push a channel past 0..255.
	 */
	static int lerp(int a, int b, float f) {
		int r = Math.round((a >> 16 & 0xFF) + ((b >> 16 & 0xFF) - (a >> 16 & 0xFF)) * f);
		int g = Math.round((a >> 8 & 0xFF) + ((b >> 8 & 0xFF) - (a >> 8 & 0xFF)) * f);
		int bl = Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * f);
		return r << 16 | g << 8 | bl;
	}

	/** Animation time in ticks, including the partial tick. */
	static float now(float partial) {
		return ClientPride.clock + partial;
	}
}
