/*
 * Stand-in for the Videoplaza SDK's Creative (ad service, served by no package registry): one
 * form of an ad, such as the LinearCreative played before the content.
 */
package se.videoplaza.kit.model;

public class Creative {
}
