package com.solrenia.fleet.sort;

import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;

import java.util.Comparator;

/**
 * Larger wallet amount first. 10.0 vs 10.3 rounds to 0 and compares equal.
 */
public class SortByWalletDesc implements Comparator<Res_Driver_List_Info>
{


    @Override
    public int compare(Res_Driver_List_Info o1, Res_Driver_List_Info o2)
    {
        return (int)Math.round(Double.parseDouble(o2.getWallet_amount()) - Double.parseDouble(o1.getWallet_amount()));
    }
}
