/*
 * Column names linking a product to an object by its id and its class.
 */
package com.evvilio.androidv3.provider;

public interface ProductObjRelColumns {

    String OBJECT_ID = "object_id";
    String OBJECT_CLASS = "object_class";
    String PRODUCT_ID = "product_id";

}
