/*
 * Orders drivers alphabetically by name, ignoring case, so "alice" and "Alice" compare as equal.
 */
package com.solrenia.fleet.sort;

import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;

import java.util.Comparator;

public class SortByName implements Comparator<Res_Driver_List_Info>
{
    @Override
    public int compare(Res_Driver_List_Info o1, Res_Driver_List_Info o2)
    {
        return o1.getName().compareToIgnoreCase(o2.getName());
    }
}
