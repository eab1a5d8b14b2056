/*
 * Stand-in for the OAID library's result callback (com.github.gzuliyujiang.oaid), which no
 * package registry serves here: only the members the project calls.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
