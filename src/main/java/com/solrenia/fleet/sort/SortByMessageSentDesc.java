package com.solrenia.fleet.sort;

import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;

import java.util.Comparator;

/**
 * Orders by the last message sent time, latest first.
 */
public class SortByMessageSentDesc implements Comparator<Res_Driver_List_Info>
{

    @Override
    public int compare(Res_Driver_List_Info o1, Res_Driver_List_Info o2)
    {
        return Long.compare(o2.getLastMessageSentLong(), o1.getLastMessageSentLong());
    }
}
