package com.b.a;

/**
 * Stand-in for the colour picker library's on-select listener (OnColorSelectedListener).
 */
public interface e {

    void a(int color);
}
