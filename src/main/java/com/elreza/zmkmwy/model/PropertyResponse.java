package com.elreza.zmkmwy.model;

/**
 * A community, segment, building, unit or room as a door right names it: the same record as a
 * project item.
 */
public class PropertyResponse extends Project {
    private static final long serialVersionUID = 1001016421294103094L;
}
