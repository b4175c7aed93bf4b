/*
 * Data binding id table, holding only the _all id, set to zero.
 */
package com.solrenia.fleet;

public class BR {
  public static final int _all = 0;
}
