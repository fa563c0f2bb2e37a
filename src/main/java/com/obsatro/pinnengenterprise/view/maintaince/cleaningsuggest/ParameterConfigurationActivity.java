package com.obsatro.pinnengenterprise.view.maintaince.cleaningsuggest;

// completed by the [diagnosis-cleaning] issue
public class ParameterConfigurationActivity {
}
