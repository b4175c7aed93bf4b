package com.solrenia.fleet;

import androidx.databinding.BindingMethods;

/**
 * Declares a data binding annotation so that this module takes part in data binding code generation.
 */
@BindingMethods(value = {
})
public class DataBindingTriggerClass {
}
