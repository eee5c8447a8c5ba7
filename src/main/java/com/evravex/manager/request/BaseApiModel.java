/*
 * Base type for most request models in this package, and it adds nothing to the shared base
 * request.
 */
package com.evravex.manager.request;

import com.evravex.common.request.CommonBaseRequest;

public class BaseApiModel extends CommonBaseRequest {
}
