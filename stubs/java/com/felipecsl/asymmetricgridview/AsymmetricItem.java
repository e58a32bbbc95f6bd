/* Stand-in for the asymmetric grid library's AsymmetricItem: how many columns (and rows) an item
 * of the grid takes. */
package com.felipecsl.asymmetricgridview;

public interface AsymmetricItem {
    int getColumnSpan();

    int getRowSpan();
}
