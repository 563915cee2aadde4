// Stand-in for the Tencent COS SDK (object storage, not available here): the request a result belongs to.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
