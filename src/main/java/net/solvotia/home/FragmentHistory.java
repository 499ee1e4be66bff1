package net.solvotia.home;

import java.util.Stack;

/**
 * The dashboard's tab back stack: the tabs the user left, newest last, each at most once. Back
 * returns to the newest; logout empties it.
 */
public class FragmentHistory {

    private final Stack<Integer> stack = new Stack<>();

    public void push(int tab) {
        stack.remove(Integer.valueOf(tab));
        stack.push(tab);
    }

    /**
     * Removes and returns the newest tab, or -1 when the history is empty.
     */
    public int pop() {
        return stack.isEmpty() ? -1 : stack.pop();
    }

    public void emptyStack() {
        stack.clear();
    }
}
