/*
 * Holds the binding-variable id constants; only the catch-all id zero is defined.
 */
package com.sellelia.sleep;

public class BR {
  public static final int _all = 0;
}
