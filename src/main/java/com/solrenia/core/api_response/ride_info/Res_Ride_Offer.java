package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * Offer section of a ride; the app reads none of its values.
 */
public class Res_Ride_Offer extends CoreBaseResponse {
}
