package com.drabelia.dockey;

/**
 * Holds an int and a char with package access and no behavior.
 */
public class Struct {
	int i;
	char c;
}
