package com.solmezo.wctt;

/**
 * Element type of WCTT's input object pool.
 */
class InputObject {
}
