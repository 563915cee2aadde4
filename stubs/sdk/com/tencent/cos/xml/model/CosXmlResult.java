// Stand-in for the Tencent COS SDK (object storage, not available here): a request's result; accessUrl is
// where the object can be read.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
