package net.solvotia.expandablelayout;

/**
 * Int expand states; PRE_INIT (-1) precedes the four others.
 */
class ExpandState {
    //open
    final static int EXPANDED = 1;

    //close
    final static int CLOSED = 0;

    //expanding
    final static int EXPANDING = 2;

    //closing
    final static int CLOSING = 3;

    //pre init
    final static int PRE_INIT = -1;
}
