package com.obsatro.pinnengenterprise.view.maintaince.main;

// completed by the [diagnosis-cleaning] issue
public class GroupPVActivity {
}
