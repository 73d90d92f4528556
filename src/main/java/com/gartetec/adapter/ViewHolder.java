/*
 * Package-private holder with a text view and a supplier-count view for simple selection rows.
 */
package com.gartetec.adapter;

import android.widget.TextView;

class ViewHolder {
    TextView mText;
    TextView tvSupplierCount;
}
