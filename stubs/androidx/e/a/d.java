// Adapter (thin, hands on to the real library): androidx.fragment.app.Fragment (subclass; real lifecycle calls reach the obfuscated overrides).
package androidx.e.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Adapter for androidx.fragment.app.Fragment under the name the code uses. The real fragment
 * machinery calls the real lifecycle methods; each hands on to the obfuscated method the code
 * overrides, whose own default hands back to the real implementation.
 */
public class d extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    // onCreateView(..) as the code overrides it.
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    // onActivityCreated(..) as the code overrides it.
    public void d(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        A();
    }

    // onResume() as the code overrides it.
    public void A() {
        super.onResume();
    }

    @Override
    public void onPause() {
        B();
    }

    // onPause() as the code overrides it.
    public void B() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        a(requestCode, permissions, grantResults);
    }

    // onRequestPermissionsResult(..) as the code overrides it.
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    // onActivityResult(..) as the code overrides it.
    public void a(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // getContext()
    public Context m() {
        return getContext();
    }

    // getActivity()
    public FragmentActivity o() {
        return getActivity();
    }

    // getResources()
    public Resources p() {
        return getResources();
    }

    // getView()
    public View y() {
        return getView();
    }

    // getTag()
    public String j() {
        return getTag();
    }

    // setArguments(args)
    public void g(Bundle args) {
        setArguments(args);
    }

    // setHasOptionsMenu(hasMenu)
    public void e(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    // startActivity(intent)
    public void a(Intent intent) {
        startActivity(intent);
    }

    // startActivityForResult(intent, requestCode)
    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    // requestPermissions(permissions, requestCode)
    public void a(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }
}
