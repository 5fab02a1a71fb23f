package com.obvora.framework;

/**
 * A game as the framework runs it: it names the screen shown first.
 */
public interface Game {
	Screen getStartScreen();
}
