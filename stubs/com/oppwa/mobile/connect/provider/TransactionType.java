// Stand-in for the OPP payment SDK's TransactionType: whether a payment finished at once or needs a redirect.
package com.oppwa.mobile.connect.provider;

public enum TransactionType { SYNC, ASYNC }
