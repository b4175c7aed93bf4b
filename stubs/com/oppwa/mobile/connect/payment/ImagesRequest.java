// Stand-in for the OPP payment SDK's ImagesRequest: a brand images answer (never produced by the stand-in).
package com.oppwa.mobile.connect.payment;

public class ImagesRequest {
}
