package com.rsa.rsagroceryshop;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The barcode scanner screen that the search's scan button opens through IntentIntegrator.
 */
public class CustomScannerActivity extends CaptureActivity {
}
