/*
 * Contract for list items with an editable integer id and description.
 */
package com.belbelio.android.iris.core.Utils;

public interface IUIItem
{
    String getDescricao();

    void setDescricao(String value);

    int getId();
    void setId(int value);
}
