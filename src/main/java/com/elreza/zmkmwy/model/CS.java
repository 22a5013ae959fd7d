package com.elreza.zmkmwy.model;

/**
 * One customer service phone entry of the cs lists. The screens only pass the list on and read no field
 * of it.
 */
public class CS {
}
