/*
 * Lets the user choose a background from five bundled drawables or from one image in the device
 * gallery, and marks the choice by giving that tile 5dp of padding while every other tile gets
 * 2dp. The choice is kept through ManejadorGeneral under the "Themas" section, where
 * "FondoExterno" equal to "S" means the gallery image is active and "FondoInternoNumero" holds the
 * bundled tile number. onCreate repaints the stored choice and sets up an adaptive banner ad.
 * Tapping a bundled tile writes its keys and repaints. A gallery pick is rotated and saved on a
 * background thread, then shown in the sixth tile through a posted UI runnable.
 */
package com.zennolix.amcompany.applock.Themas;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.amcompany.applock.ADS.ManajadorADS;
import com.zennolix.amcompany.applock.Manejadores.ImageManejador;
import com.zennolix.amcompany.applock.Manejadores.ManejadorGeneral;
import com.zennolix.amcompany.applock.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

public class Themas extends AppCompatActivity {
    /**
     * Tiles 1 to 5 show the bundled backgrounds and tile 6 shows the gallery image; ImageViewP is
     * hidden together with tile 6 on older SDKs.
     */
    ImageView ThemaImage1,ThemaImage2,ThemaImage3,ThemaImage4,ThemaImage5,ThemaImage6,ImageViewP;
    Uri imageUri; //la uri de la imagen seleccionada en la galeria del dispositivo
    ProgressBar progressBarCargando;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult, so
     * results from other requests are ignored.
     */
    private static final int PICK_IMAGE =100;
    ManejadorGeneral manejadorGeneral;
    private AdView mAdView;
    ManajadorADS mADS;
    private FrameLayout adContainerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow enabled here is handled in onOptionsItemSelected, which just finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_themas);
        /*Asociando las variables a los componentes */

        ThemaImage1=findViewById(R.id.imageThema1);
        ThemaImage2=findViewById(R.id.imageThema2);
        ThemaImage3=findViewById(R.id.imageThema3);
        ThemaImage4=findViewById(R.id.imageThema4);
        ThemaImage5=findViewById(R.id.imageThema5);
        ThemaImage6=findViewById(R.id.imageThema6);
        ImageViewP=findViewById(R.id.ImageViewP);
        progressBarCargando=findViewById(R.id.progressBarCargando);
        manejadorGeneral=new ManejadorGeneral();
        // The config load and the whole ad setup share one try, so any exception is only logged
        // and the screen stays up without a banner.
        try {
            // The Boolean overload is used at startup because it also hides tile 6 on old SDKs and
            // decodes the gallery image on the calling thread.
            CargarConfigAll(true);
            mADS = new ManajadorADS();
            adContainerView = findViewById(R.id.ad_view_container);
            mAdView = new AdView(this);
            mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
            adContainerView.addView(mAdView);
            loadBanner();
        }catch (Exception ex){Log.e("am-company3","error "+ex.getMessage()); }
    }
    private void loadBanner() {
        // The banner is requested only when TimeVideoVencido returns true; otherwise the AdView
        // sits empty in its container.
        if(mADS.TimeVideoVencido(this)) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            AdSize size = getAdSize();
            mAdView.setAdSize(size);
            mAdView.loadAd(adRequest);
        }
    }
    /**
     * Width in dp is widthPixels divided by density, so 1080 px at density 3.0 gives 360, which
     * sizes the anchored adaptive banner for the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void AsignarThemes1(View v){

    }
    /**
     * Below API 22 (LOLLIPOP_MR1) tile 6 and ImageViewP are made invisible. The InOut argument is
     * not read and only tells this overload apart from the one without arguments.
     */
    public void CargarConfigAll(Boolean InOut){
        /*Evalua el tipo de sdk para quitar la opcion de imagen del usuario*/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            /*ocultamos las imagenes sin comportamiento */
            ThemaImage6.setVisibility(View.INVISIBLE);
            ImageViewP.setVisibility(View.INVISIBLE);
        }
        /*Antes averiguamos si el usuario selecciono una imagen externa*/
        if(manejadorGeneral.ConsultarMemoriaInterna("Themas",this,"FondoExterno","N").equals("S")){
            // The flag defaults to "N" when the key is absent, so a fresh install takes the
            // bundled-tile branch below.
            ConssultFondoActualSinHilo(this);
        } else{
            /*Si es una imagen interna ejecutamos este fragmento*/
                int numberImage=Integer.parseInt(manejadorGeneral.ConsultarMemoriaInterna("Themas",this,"FondoInternoNumero","1"));
                // The number defaults to "1"; parseInt throws on non-numeric text, which
                // onCreate's try catches. With density 2.0 the 5dp highlight is 10 px.
                float scale = getResources().getDisplayMetrics().density;
                int dpAsPixels = (int) (5*scale);
                // These are separate ifs, yet at most one matches because numberImage holds one
                // value; a number outside 1 to 5 marks no tile.
                if (numberImage==1){
                    ThemaImage1.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                }if (numberImage==2){
                    ThemaImage2.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                }if (numberImage==3){
                    ThemaImage3.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                }if (numberImage==4){
                    ThemaImage4.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                }if (numberImage==5){
                    ThemaImage5.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                }

            }
    }
    /**
     * Called after a bundled tile is tapped, once the new keys are written. On the external branch
     * the image loads through the threaded ConssultFondoActual, whose posted runnable hides the
     * progress bar again after Picasso starts loading.
     */
    public void CargarConfigAll(){

        progressBarCargando.setVisibility(View.VISIBLE);
        /*Antes averiguamos si el usuario selecciono una imagen externa*/
        if(manejadorGeneral.ConsultarMemoriaInterna("Themas",this,"FondoExterno","N").equals("S")){
            ConssultFondoActual(this);
        } else{
            /*Si es una imagen interna ejecutamos este fragmento*/
            int numberImage=Integer.parseInt(manejadorGeneral.ConsultarMemoriaInterna("Themas",this,"FondoInternoNumero","1"));
            float scale = getResources().getDisplayMetrics().density;
            int dpAsPixels = (int) (5*scale);
            if (numberImage==1){
                ThemaImage1.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            }if (numberImage==2){
                ThemaImage2.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            }if (numberImage==3){
                ThemaImage3.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            }if (numberImage==4){
                ThemaImage4.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            }if (numberImage==5){
                ThemaImage5.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            }

        }
        // Clearing Picasso's cache makes a later load of the same file URI read the file again
        // instead of reusing an older cached bitmap.
        PicassoTools.clearCache(Picasso.get());
        progressBarCargando.setVisibility(View.INVISIBLE);
    }
    /**
     * Resets all six tiles to the 2dp baseline (6 px at density 3.0), so that after the caller
     * pads one tile by 5dp, only that tile stands out.
     */
    public void DesmarcarImagesView(){
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (2*scale);
        ThemaImage1.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        ThemaImage2.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        ThemaImage3.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        ThemaImage4.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        ThemaImage5.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        ThemaImage6.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
    }
    public void SelectImage(View v){
        // When VerificarSolicitarPermisos returns false the gallery opens at once. Otherwise it
        // opens only from onRequestPermissionsResult, after a request with code 0 is granted.
        if(!manejadorGeneral.VerificarSolicitarPermisos(this,Themas.this)) {
            openGallery();
        }
    }
    /**
     * Order matters: tiles are unmarked first, then the drawable id, the tile number and
     * "FondoExterno" = "N" are written. CargarConfigAll reads those keys back, so the writes must
     * come before it.
     */
    public void SelectImage1(View v){
        DesmarcarImagesView();
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInternoURL",String.valueOf(R.drawable.fondo1));
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInternoNumero","1");
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoExterno","N");
        CargarConfigAll();
    }
    /**
     * Same sequence as SelectImage1 for tile 2, with an extra "FondoInterno" = "N" write; handlers
     * 3 to 5 follow this pattern with their own drawable and number.
     */
    public void SelectImage2(View v){
        DesmarcarImagesView();
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInterno","N");
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInternoURL",String.valueOf(R.drawable.fondo2));
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInternoNumero","2");
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoExterno","N");
        CargarConfigAll();
    }
    public void SelectImage3(View v){
        DesmarcarImagesView();
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInterno","N");
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInternoURL",String.valueOf(R.drawable.fondo3));
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInternoNumero","3");
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoExterno","N");
        CargarConfigAll();
    }
    public void SelectImage4(View v){
        DesmarcarImagesView();
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInterno","N");
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInternoURL",String.valueOf(R.drawable.fondo4));
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInternoNumero","4");
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoExterno","N");
        CargarConfigAll();
    }
    public void SelectImage5(View v){
        DesmarcarImagesView();
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInterno","N");
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInternoURL",String.valueOf(R.drawable.fondo5));
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoInternoNumero","5");
        manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoExterno","N");
        CargarConfigAll();
    }
    /*Abre la galeria para seleccionar una imagen*/
    private void openGallery() {
        try {
            // ACTION_PICK on the internal images URI lets the user choose one image; the result
            // comes back through onActivityResult with PICK_IMAGE.
            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            // These two values use the overload without the "Themas" section and are written
            // before startActivityForResult, so they are already stored while the picker is in
            // front.
            manejadorGeneral.GuardarMemoriaVirtual(getApplicationContext(),"PackegDesb","S");
            manejadorGeneral.GuardarMemoriaVirtual(getApplicationContext(),"UltimoPaque","AMCOMPANY.APPLOCK.Desativo.ALL");
            startActivityForResult(gallery, PICK_IMAGE);
        }catch (Exception ex){
            Log.e("am-company3",ex.getMessage());
        }
    }
    /*
     * Cogemos la imagen seleccionada por el usuario para lugar la propiedad URI de imageUri
     * Tenemos que tener muy encuenta que mientras la app no finalice el usuario puede seleccion
     * cualquier imagen de su galeria por lo cual es una forma de actualizar la imagen si anteriormente
     * ya el ususario habia selccionado y necesitamos eliminar a la anterior de la memoria
     *
     * */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        // A cancelled pick or another request code falls through, leaving the stored choice and
        // the tiles unchanged.
        if(resultCode == RESULT_OK && requestCode == PICK_IMAGE){
            try {
                progressBarCargando.setVisibility(View.VISIBLE);
                imageUri = data.getData();
             // The full bitmap is decoded on the main thread before the worker starts. If this
             // throws, the catch below hides the progress bar.
             Bitmap   bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                final Context contActual=getApplicationContext();
                // Rotation and saving run off the UI thread. rotarBitmap gets the file path
                // resolved from the content URI plus the decoded bitmap, and saveBitmap writes its
                // result.
                Thread hiloparalelo=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ImageManejador.saveBitmap(ImageManejador.rotarBitmap(ImageManejador.getRealPathFromURI(imageUri,getContentResolver()),bitmap),getApplicationContext());
                            // The flag is written only once the file is saved, and before
                            // ConssultFondoActual, which must see "S" to load it into the sixth tile.
                            manejadorGeneral.GuardarMemoriaVirtual("Themas",getApplicationContext(),"FondoExterno","S");
                            // contActual was captured as the application context before the thread
                            // started. ConssultFondoActual starts yet another thread and posts the
                            // view update back to the main thread.
                            ConssultFondoActual(contActual);
                            PicassoTools.clearCache(Picasso.get());
                        }catch (Exception ex){
                            Log.e("am-company3","error: "+ex.getMessage());
                        }
                    }
                });
                hiloparalelo.start();
            }catch (Exception ex){
                progressBarCargando.setVisibility(View.INVISIBLE);
            }
        }
    }
    public void ConssultFondoActual(final Context contI){
        progressBarCargando.setVisibility(View.VISIBLE);
        Thread hiloparalelo=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(manejadorGeneral.ConsultarMemoriaInterna("Themas",contI,"FondoExterno","N").equals("S")){
                        final Uri  imageUri = Uri.parse("file://"+ImageManejador.ConsultarRutaImage(getApplicationContext()));
                        // Picasso's fit and centerCrop scale the file to the tile's measured size,
                        // and the highlight is applied in the same main-thread pass.
                        ThemaImage6.post(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.get()
                                        .load(imageUri)
                                        .fit()
                                        .centerCrop()
                                        .into(ThemaImage6);
                                float scale = contI.getResources().getDisplayMetrics().density;
                                int dpAsPixels = (int) (5*scale);
                                // Unmarking comes before the padding below, or a previously marked
                                // bundled tile would stay highlighted next to tile 6.
                                DesmarcarImagesView();
                                /*Agregamos espacio para resaltar al view*/
                                ThemaImage6.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                                progressBarCargando.setVisibility(View.INVISIBLE);
                            }
                        });

                    }
                }catch (Exception ex){
                    Log.e("am-company3","e: "+ex.getMessage());
                }
            }
        });
        hiloparalelo.start();
    }
    /*Callback con la respuesta del usuario si aprovo o no el permiso */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 0 is handled. The gallery opens only when the first result is granted;
        // an empty result array means the request was cancelled.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                return;
            }
        }
    }
    /**
     * Synchronous counterpart used from onCreate's config load. It decodes the saved file with
     * MediaStore.getBitmap on the caller's thread and sets it directly, without Picasso.
     * Exceptions, such as a missing file, are only logged.
     */
    public void ConssultFondoActualSinHilo( Context contI){
        progressBarCargando.setVisibility(View.VISIBLE);
        try {
            if(manejadorGeneral.ConsultarMemoriaInterna("Themas",contI,"FondoExterno","N").equals("S")){
                final Uri  imageUri = Uri.parse("file://"+ImageManejador.ConsultarRutaImage(getApplicationContext()));
              Bitmap  bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                ThemaImage6.setImageBitmap(bitmap);
                float scale = contI.getResources().getDisplayMetrics().density;
                int dpAsPixels = (int) (5*scale);
                // As in the threaded version, every tile is reset to 2dp before tile 6 gets the
                // 5dp highlight.
                DesmarcarImagesView();
                /*Agregamos espacio para resaltar al view*/
                ThemaImage6.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                progressBarCargando.setVisibility(View.INVISIBLE);
            }
        }catch (Exception ex){Log.e("am-company3","e: "+ex.getMessage());}
    }
}
