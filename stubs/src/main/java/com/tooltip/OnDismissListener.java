// Stand-in for the vihtarb Tooltip library (com.tooltip, not served here in a version with the calls used): told when a tooltip closes.
package com.tooltip;

public interface OnDismissListener {
    void onDismiss();
}
