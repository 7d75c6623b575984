package com.telvomex.nagpurivideo.model;

/**
 * Response type of an ApiService endpoint that the app does not call yet.
 */
public class Setting {
}
