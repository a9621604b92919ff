package com.drabelia.dockey;

/**
 * One letter of a level's word, with tapped 0 until the player taps it and 1 after.
 */
public class Struct {
	int tapped;
	char letter;
}
