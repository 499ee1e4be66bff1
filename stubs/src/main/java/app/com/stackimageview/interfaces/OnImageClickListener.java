// Stand-in for StackImageView (not served here): told when the stack is tapped.
package app.com.stackimageview.interfaces;

public interface OnImageClickListener {
    void onClick();
}
