/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCodeOption (map search: plain stand-in): the address to look up.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
