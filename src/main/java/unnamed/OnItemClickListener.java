/*
 * Callback receiving the position of a clicked item.
 */
package unnamed;

public interface OnItemClickListener {
    /**
     * click event
     */
    public void onItemClick(int position);
}
