/*
 * Receives the genre list on the main thread, which is empty when the load failed.
 */
package jalsatra;

import java.util.List;

public interface TypeView {
    void showTypes(List<TypeItem> types);
}
