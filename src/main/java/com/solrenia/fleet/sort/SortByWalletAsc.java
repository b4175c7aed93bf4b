package com.solrenia.fleet.sort;

import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;

import java.util.Comparator;

/**
 * Smaller wallet amount first, fractions included, so 10.0 comes before 10.3. Non-numeric amounts
 * throw.
 */
public class SortByWalletAsc implements Comparator<Res_Driver_List_Info>
{

    @Override
    public int compare(Res_Driver_List_Info o1, Res_Driver_List_Info o2)
    {
        return Double.compare(Double.parseDouble(o1.getWallet_amount()), Double.parseDouble(o2.getWallet_amount()));
    }
}
