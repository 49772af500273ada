/*
 * Holds a start and end position as a pair of longs.
 */
package com.android.HttpConnect;

class stHttpRange
{
	long start;
	long end;
}
