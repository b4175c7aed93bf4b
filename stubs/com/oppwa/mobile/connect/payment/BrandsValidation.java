// Stand-in for the OPP payment SDK's BrandsValidation: a brands validation answer (never produced by the stand-in).
package com.oppwa.mobile.connect.payment;

public class BrandsValidation {
}
