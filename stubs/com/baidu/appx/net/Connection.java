// SKELETON: compile-only, to be replaced by real code
package com.baidu.appx.net;
public class Connection {}
