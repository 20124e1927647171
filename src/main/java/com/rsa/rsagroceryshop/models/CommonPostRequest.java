package com.rsa.rsagroceryshop.models;

/** Empty body for the POST calls whose parameters travel in the path or query. */
public class CommonPostRequest {}
