/*
 * An empty class with no fields or methods, named for data binding.
 */
package com.sellelia.sleep;

public class DataBindingInfo {
}
