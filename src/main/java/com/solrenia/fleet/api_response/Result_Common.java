package com.solrenia.fleet.api_response;

import com.solrenia.core.api_response.BaseResponse;

/**
 * Answer that carries only status and message.
 */
public class Result_Common extends BaseResponse {
}
