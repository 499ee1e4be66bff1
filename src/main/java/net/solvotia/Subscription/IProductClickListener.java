/*
 * Callback interface that receives the clicked view and its integer position.
 */
package net.solvotia.Subscription;

import android.view.View;

public interface IProductClickListener {
    void onProductClickListener(View view , int position);
}
