/*
 * loadData starts the genre load, and results come back through TypeView.showTypes.
 */
package jalsatra;

public interface TypePresenter {
    void loadData();
}
