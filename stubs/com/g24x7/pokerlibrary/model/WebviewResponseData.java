// Stand-in for a class of the maker's separate poker library (com.g24x7.pokerlibrary) that the
// tree lacks: the host app's answer to a WebviewData request. PokerInstance.webviewResponse reads
// nothing from it, so it has no members.
package com.g24x7.pokerlibrary.model;

public class WebviewResponseData {
}
